/*
 * A LinkEntry's url can only be read together with this value, because the same field holds either
 * an address or an id.
 */
package app.billing;

/**
 * What a link (LinkEntry) opens. NORMAL is a web address; the INAPP kinds carry a
 * garberex id (INAPP_BUILD, INAPP_GARBEREX) or a serie id (INAPP_SERIE_BUILD,
 * INAPP_SERIE_GARBEREX) in the link's url and open that screen in the app.
 */
public enum ProductType {
    NORMAL,
    INAPP_BUILD,
    INAPP_GARBEREX,
    INAPP_SERIE_BUILD,
    INAPP_SERIE_GARBEREX
}
