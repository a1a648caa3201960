package org.valrivik.plugin.cloudprint.android.utils;

/** Describes a dropdown configuration cell; ConfigParamDataModel only stores and returns it. */
public interface DropdownDefiner {
}
