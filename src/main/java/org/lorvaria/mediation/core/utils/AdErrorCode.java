/*
 * Mutable error value carrying the library's code and message, plus optional code and message from
 * a third-party source. toString prints only message and code.
 */
package org.lorvaria.mediation.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdErrorCode {
    @NonNull
    public String message;
    @NonNull
    public String code;

    @Nullable
    public String thirdCode;
    @Nullable
    public String thirdMessage;

    public AdErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdErrorCode(String code, String message, String thirdCode, String thirdMessage) {
        this.code = code;
        this.message = message;
        this.thirdCode = thirdCode;
        this.thirdMessage = thirdMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ErrorCode{");
        sb.append("message='").append(message).append('\'')
                .append(", code='").append(code).append('\'')
                .append('}');
        return sb.toString();
    }
}
