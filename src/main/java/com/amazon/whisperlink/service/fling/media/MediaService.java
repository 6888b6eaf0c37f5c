package com.amazon.whisperlink.service.fling.media;

/**
 * The player service under the name WhisperPlayControllerAdapter uses; its members are b_2's.
 */
public interface MediaService extends b_2 {
}
