/*
 * Specialization of GenericObservableThriftCall whose mapping step is the identity, so the
 * observed type equals the Thrift response type; it also provides an observer that shows the
 * working state on a progress view.
 */
package org.valrivik.platform.android.io;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.ThrowableSupplier;
import com.microsoft.thrifty.service.MethodCall;

import java.io.IOException;

import org.valrivik.platform.android.utils.ObservableInterfaceGlue;

import rx.Observer;

/**
 * A GenericObservableThriftCall that emits the response as it is.
 */
public class ObservableThriftCall<T> extends GenericObservableThriftCall<T, T> {

    public ObservableThriftCall(
            final Context context,
            final ThrowableSupplier<MethodCall<T>, IOException> callFactory,
            final ThriftRequestInfo requestInfo,
            final Function<T, Boolean> checkError,
            final Object requestArg) {
        // t -> t passes each response through unchanged.
        super(context, callFactory, requestInfo, checkError, t -> t, requestArg);
    }

    /**
     * Shows the working state on the view: a SwipeRefreshLayout refreshes, any other view (such
     * as a ProgressBar) is visible, and INVISIBLE otherwise so the layout does not shift.
     */
    public static Observer<Boolean> getGlueFor(final View view) {
        return new ObservableInterfaceGlue<>(working -> {
            // SwipeRefreshLayout is checked first because hiding it would hide its content as
            // well; its own spinner is toggled instead.
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setRefreshing(working);
            } else {
                view.setVisibility(working ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
