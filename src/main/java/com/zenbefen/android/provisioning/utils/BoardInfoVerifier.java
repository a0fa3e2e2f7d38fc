/*
 * Checks a board's reported info and returns an int code.
 */
package com.zenbefen.android.provisioning.utils;

import com.zenbefen.android.provisioning.utils.model.BoardInfo;

public interface BoardInfoVerifier {

    int verify(BoardInfo info);

}
