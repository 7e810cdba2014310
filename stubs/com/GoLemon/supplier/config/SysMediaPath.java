package com.GoLemon.supplier.config;

/**
 * Stand-in for the player supplier SDK's media storage path setting (not available here).
 */
public class SysMediaPath {
}
