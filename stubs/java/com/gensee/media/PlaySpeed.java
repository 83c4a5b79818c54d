// Stand-in for the Gensee SDK's PlaySpeed: the replay speeds a VOD player offers.
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL(1.0f), SPEED_125(1.25f), SPEED_150(1.5f), SPEED_200(2.0f);

    final float factor;

    PlaySpeed(float factor) {
        this.factor = factor;
    }
}
