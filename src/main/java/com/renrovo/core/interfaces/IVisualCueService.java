package com.renrovo.core.interfaces;

/**
 * Shows or hides a busy cue over the player.
 */
public interface IVisualCueService {
    public void showCue();
    public void hideCue();
}
