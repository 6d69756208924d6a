package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;

/**
 * Whiteboard drawing as the whiteboard model drives it.
 */
public interface IWhiteBoardOperationInner extends IWhiteBoardOperation {
}
