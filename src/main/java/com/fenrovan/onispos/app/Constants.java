package com.fenrovan.onispos.app;

/**
 * Shared constants of the app; App implements it so they read as its own.
 */
public interface Constants {
}
