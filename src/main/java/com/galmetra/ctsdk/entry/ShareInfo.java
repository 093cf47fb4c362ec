package com.galmetra.ctsdk.entry;

import java.util.List;

/**
 * What a page hands to shareImgWx: the images (urls) to share to a WeChat chat, and a text.
 */
public class ShareInfo {
    public List<String> images;
    public String text;
}
