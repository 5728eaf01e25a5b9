package com.fenrovan.onispos.entity;

/**
 * Held by MainActivity; carries no data yet.
 */
public class CheckUserDatas {
}
