package com.prilanor.flupphd;

/**
 * The store the build is made for; it picks the store links, the ad unit and whether ads show.
 */
public enum Market {
    EMARKET_ANDROID,
    EMARKET_AMAZON,
    EMARKET_APIT,
    EMARKET_SAMSUNGAPP,
    EMARKET_BLACKBERRY,
    EMARKET_NOKIAX,
    EMARKET_YANDEX,
    EMARKET_GETJAR
}
