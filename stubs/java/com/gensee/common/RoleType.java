// Stand-in for the Gensee SDK's RoleType: the role a chat sender has in the room.
package com.gensee.common;

public class RoleType {
    /** Role of the member who opened the room (the teacher). */
    public static final int HOST = 1;
    /** Role of every other member. */
    public static final int ATTENDEE = 0;

    public static boolean isHost(int role) {
        return role == HOST;
    }
}
