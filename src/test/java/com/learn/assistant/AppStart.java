/*
 * Launches the app from its launcher entry and prints the server address, the first screen's class
 * and every visible text in its view tree, one line per text.
 */
package com.learn.assistant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.assistant.testing.AppTestCase;

import org.junit.Test;

/**
 * The start command (README): runs the app from the manifest's launcher under Robolectric, against the
 * stand-in server, and prints what the screen shows. Not a test: surefire runs it only when named.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        Activity screen = launch();
        System.out.println("Server: " + server.url());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, and a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
