// Stand-in for the Gensee SDK's LiveInfo entity (the screens only name the type).
package com.gensee.entity;

public class LiveInfo {
}
