package com.dalriria.model;

import androidx.annotation.Keep;

/**
 * The requested feed ad size; DalriRiaFeedAd uses 968×300 when none is given.
 */
@Keep
public class DalriRiaAdSize {
    public int width;
    public int height;
}
