package mobi.oneway.export.enums;

/** Stand-in for the OneWay ad SDK: kinds of SDK error. */
public enum OnewaySdkError { NOT_INITIALIZED, NO_FILL }
