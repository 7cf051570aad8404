package com.elmetia.u;

/**
 * The listener of sign-up and sign-in, whose profile answer becomes the signed-in user; users by
 * ids and the privacy policy answer to it too.
 */
public interface k extends m {
}
