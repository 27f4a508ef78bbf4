/*
 * Same editor, but Done raises InsertBackgroundActivityText's flag instead of
 * InsertBackgroundActivity's.
 */
package com.es.background;

/** EditTextActivity for InsertBackgroundActivityText. */
public class EditTextActivityForAddText extends EditTextActivity {
    @Override
    protected void setTextOK() {
        InsertBackgroundActivityText.isTextOK = true;
    }
}
