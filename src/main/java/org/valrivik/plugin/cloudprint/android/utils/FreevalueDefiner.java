package org.valrivik.plugin.cloudprint.android.utils;

/** Describes a free value configuration cell; ConfigParamDataModel only stores and returns it. */
public interface FreevalueDefiner {
}
