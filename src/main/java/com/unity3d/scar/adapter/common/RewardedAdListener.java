package com.unity3d.scar.adapter.common;

/**
 * The caller's listener for a rewarded ad.
 */
public interface RewardedAdListener {
}
