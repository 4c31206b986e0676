/*
 * Mutable row model with a label and a checked flag; until they are set, text is null and checked
 * is false.
 */
package com.mitarex;

public class ZodiacItem {

    String text;
    boolean checked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

}
