// Stand-in for the Gensee SDK's PayInfo entity (the screens only name the type).
package com.gensee.entity;

public class PayInfo {
}
