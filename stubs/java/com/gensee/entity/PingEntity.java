// Stand-in for the Gensee SDK's PingEntity entity (the screens only name the type).
package com.gensee.entity;

public class PingEntity {
}
