package com.valsaza.webrtc.audio;

import a3.ShadowTag;

import java.util.List;

import jb.h_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import r6.CounterState;
import r6.DeadlineState;
import r6.DurationState;
import r6.ElapsedState;
import r6.LauncherIconManager;
import r6.OffsetState;
import r6.PositionState;
import r6.StrokeTag;
import r6.TimerState;

import td.y_2;

import w2.NoticeState;

import yd.w_2;

/** Several two-argument callbacks in one class; {@link #caseIndex} selects which one runs. */
public final class LambdaDispatcher implements Function2<Object, Object, Object> {
    public final int caseIndex;

    /**
     * The argument is ignored, and this always selects case 1.
     */
    public LambdaDispatcher(ShadowTag shadowTag) {
        caseIndex = 1;
    }

    public LambdaDispatcher(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Any index outside 0–18, including negatives, falls to the default case.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        switch (caseIndex) {
            case 0:
                return AudioSwitchManager.onAudioDevicesChanged((List) first, (h_2) second);
            case 1: {
                String key = (String) first;
                String value = (String) second;
                // `getClass()` serves as a null check and throws NullPointerException on a null
                // key. The value is not checked.
                key.getClass();
                return Unit.INSTANCE;
            }
            // Cases 2–10 share one shape. Both arguments must be non-null, and the value goes into
            // `copyWithDefaults` with identical fixed trailing arguments.
            case 2: {
                TimerState state = (TimerState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return TimerState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 3: {
                CounterState state = (CounterState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return CounterState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 4: {
                ElapsedState state = (ElapsedState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return ElapsedState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 5: {
                DurationState state = (DurationState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return DurationState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 6: {
                DeadlineState state = (DeadlineState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return DeadlineState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 7: {
                PositionState state = (PositionState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return PositionState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 8: {
                OffsetState state = (OffsetState) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return OffsetState.copyWithDefaults(state, value, 0, false, 6);
            }
            case 9: {
                LauncherIconManager state = (LauncherIconManager) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return LauncherIconManager.copyWithDefaults(state, value, 0, false, 6);
            }
            case 10: {
                StrokeTag state = (StrokeTag) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return StrokeTag.copyWithDefaults(state, value, 0, false, 6);
            }
            // Unboxing throws on a null flag. The flag is returned unchanged.
            case 11: {
                Boolean flag = (Boolean) first;
                flag.booleanValue();
                zc.e_2 element = (zc.e_2) second;
                return flag;
            }
            case 12:
                return ((zc.g_2) first).plus((zc.e_2) second);
            case 13:
                return ((zc.g_2) first).plus((zc.e_2) second);
            case 14: {
                // Counting fold: each element adds one, so three elements starting from 0 give 3.
                int count = (Integer) first;
                zc.e_2 element = (zc.e_2) second;
                return count + 1;
            }
            case 15: {
                zc.e_2 element = (zc.e_2) second;
                return first;
            }
            // Returns null either way. A non-null first argument is reported as an unexpected
            // state.
            case 16:
                if (first == null) {
                    zc.e_2 element = (zc.e_2) second;
                } else {
                    NoticeState.unexpectedState();
                }
                return null;
            case 17: {
                w_2 state = (w_2) first;
                zc.e_2 element = (zc.e_2) second;
                return state;
            }
            case 18: {
                String text = (String) first;
                zc.e_2 element = (zc.e_2) second;
                text.getClass();
                element.getClass();
                // Joins with ", ": "" plus A gives "A", and "A" plus B gives "A, B".
                return text.length() == 0 ? element.toString() : text + ", " + element;
            }
            default: {
                // Adds an element to a context, keeping the interceptor element last.
                zc.g_2 context = (zc.g_2) first;
                zc.e_2 element = (zc.e_2) second;
                zc.g_2 result = element;
                context.getClass();
                result.getClass();
                // An existing entry under the same key is replaced rather than duplicated. When
                // nothing else remains, the element alone is the result.
                zc.g_2 removed = context.minusKey(element.getKey());
                zc.h_2 empty = zc.h_2.a;
                if (removed != empty) {
                    zc.d_2 interceptorKey = zc.d_2.a;
                    y_2 interceptor = (y_2) removed.get(interceptorKey);
                    if (interceptor == null) {
                        result = new zc.b_2(element, removed);
                    } else {
                        zc.g_2 left = removed.minusKey(interceptorKey);
                        if (left == empty) {
                            result = new zc.b_2(interceptor, result);
                        } else {
                            result = new zc.b_2(interceptor, new zc.b_2(element, left));
                        }
                    }
                }
                return result;
            }
        }
    }
}
