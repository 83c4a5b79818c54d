// Stand-in for the Gensee SDK's UserInfo entity (the screens only name the type).
package com.gensee.routine;

public class UserInfo {
}
