/*
 * Banner callbacks; they add nothing to the shared ones in QYAdListener.
 */
package com.calsator.libs.open;

public interface QYBannerListener extends QYAdListener {
}
