package org.valrivik.plugin.cloudprint.android.utils;

/** Describes a text configuration cell; ConfigParamDataModel only stores and returns it. */
public interface TextcellDefiner {
}
