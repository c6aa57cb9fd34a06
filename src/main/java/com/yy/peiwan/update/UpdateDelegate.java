package com.yy.peiwan.update;

/**
 * The app's side of the update SDK, handed to it through UpdateConfig.setDelegate. The SDK in
 * this build asks it for nothing.
 */
public class UpdateDelegate {
}
