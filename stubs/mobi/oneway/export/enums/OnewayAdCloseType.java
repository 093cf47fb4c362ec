package mobi.oneway.export.enums;

/** Stand-in for the OneWay ad SDK: how an ad ended. */
public enum OnewayAdCloseType { COMPLETED, SKIPPED }
