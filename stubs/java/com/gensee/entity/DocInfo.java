// Stand-in for the Gensee SDK's DocInfo entity (the screens only name the type).
package com.gensee.entity;

public class DocInfo {
}
