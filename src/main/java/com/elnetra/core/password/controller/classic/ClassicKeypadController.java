/*
 * Keypad controller for the classic style. It draws each digit key from drawables looked up by
 * name at runtime, and it uses the same blurred wallpaper as ClassicPasscodeController.
 */
package com.elnetra.core.password.controller.classic;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.elnetra.core.password.controller.keypad.KeypadController;
import com.elnetra.core.password.custom.KeyPadView;

public class ClassicKeypadController extends KeypadController {
    public ClassicKeypadController(View view){
        super(view);
    }

    public ClassicKeypadController(View view,boolean dotsHidden){
        super(view,dotsHidden);
    }

    @Override
    protected void loadKeyImage (KeyPadView keyPadView, int number) {
        keyPadView.setClickable(true);
        keyPadView.setEnableFunction(false);
        // getIdentifier looks up btn<number>_normal and btn<number>_press by name, e.g.
        // btn7_normal, and returns 0 if no such drawable exists.
        int resNormalId=rootView.getContext().getResources()
                .getIdentifier("btn"+number+"_normal","drawable",
                        rootView.getContext().getPackageName());

        int resPressId=rootView.getContext().getResources()
                .getIdentifier("btn"+number+"_press","drawable",
                        rootView.getContext().getPackageName());

        StateListDrawable drawable= new StateListDrawable();
        // The pressed state must be added first, because StateListDrawable uses the first state
        // that matches, and the empty state set added next matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                rootView.getResources().getDrawable(resPressId));

        drawable.addState(new int[]{},rootView.getResources().getDrawable(resNormalId));
        keyPadView.setImageDrawable(drawable);
        // Every key sends its clicks to this controller.
        keyPadView.setOnClickListener(this);
    }

    @Override
    public void loadBackground () {
        ClassicPasscodeController.loadBlurBackground(this.wallpaperView, this.dotsHidden);
    }
}
