// Stand-in for the Gensee SDK's OnQaListener (the screens only detach it).
package com.gensee.player;

public interface OnQaListener {
}
