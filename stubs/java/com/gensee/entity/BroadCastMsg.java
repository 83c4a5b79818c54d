// Stand-in for the Gensee SDK's BroadCastMsg entity (the screens only name the type).
package com.gensee.entity;

public class BroadCastMsg {
}
