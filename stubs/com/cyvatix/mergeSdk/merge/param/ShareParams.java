/** Stand-in for the merge SDK's share parameters (the game sets none). */
package com.cyvatix.mergeSdk.merge.param;

public class ShareParams {
}
