package com.tendcloud.tenddata;

/**
 * Stand-in for the TalkingData game-analytics account type; the game only declares a field of it.
 */
public class TDGAAccount {
}
