package com.calsator.libs.sender;

import androidx.core.content.FileProvider;

/**
 * The ad SDK's own FileProvider (downloaded apps to install), apart from the host app's.
 */
public class AdFileProvider extends FileProvider {
}
