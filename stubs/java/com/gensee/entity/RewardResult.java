// Stand-in for the Gensee SDK's RewardResult entity (the screens only name the type).
package com.gensee.entity;

public class RewardResult {
}
