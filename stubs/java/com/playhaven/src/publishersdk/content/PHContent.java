/*
 * Stand-in for the PlayHaven ad SDK's content (ad services are not rebuilt here): blank.
 */
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
