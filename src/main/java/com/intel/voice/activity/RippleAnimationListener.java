/*
 * Couples a view animation to the ripple's frame animation: the frames start when the animation
 * starts, and they stop when it ends, after which the background is reloaded. It reaches
 * rippleView through the activity held by the SuperEffectClickListener it was built with, so that
 * view must exist before the animation starts.
 */
package com.intel.voice.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import com.intel.voice.R;

/**
 * Runs the ripple frame animation while the cursor moves; rippleView's background must be an
 * AnimationDrawable.
 */
final class RippleAnimationListener implements Animation.AnimationListener {
    final SuperEffectClickListener listener;

    RippleAnimationListener(SuperEffectClickListener superEffectClickListener) {
        this.listener = superEffectClickListener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        ((AnimationDrawable) this.listener.activity.rippleView.getBackground()).start();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ((AnimationDrawable) this.listener.activity.rippleView.getBackground()).stop();
        // Clearing first makes the next call load the resource again rather than skip it as
        // unchanged, so the next sweep gets a fresh animation.
        this.listener.activity.rippleView.setBackgroundDrawable(null);
        this.listener.activity.rippleView.setBackgroundResource(R.anim.effect_ripple_anim);
    }
}
