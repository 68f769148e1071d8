/*
 * Stand-in for the PlayHaven ad SDK's request base type (ad services are not rebuilt here).
 */
package com.playhaven.src.common;

public class PHAPIRequest {
}
