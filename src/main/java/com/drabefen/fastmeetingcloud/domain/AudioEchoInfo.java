package com.drabefen.fastmeetingcloud.domain;

/**
 * The measured echo delay that AnalysisRequest.uploadAudioEcho sends as JSON. Smallest form: the
 * code in the build only passes it on (AudioEchoDetector, which fills it, is not in the build yet).
 */
public class AudioEchoInfo {
}
