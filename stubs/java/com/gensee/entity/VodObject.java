// Stand-in for the Gensee SDK's VodObject entity (the screens only name the type).
package com.gensee.entity;

public class VodObject {
}
