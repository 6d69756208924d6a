/*
 * Adapts a commons-codec Beider-Morse PhoneticEngine to the StringEncoder interface, with generic
 * names, approximate rules and concatenation on by default. Each setter replaces the engine with a
 * new one that keeps the other three settings, so the getters always read the current
 * configuration back from the engine itself.
 */
package com.drabefen.fastmeetingcloud;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.language.bm.NameType;
import org.apache.commons.codec.language.bm.PhoneticEngine;
import org.apache.commons.codec.language.bm.RuleType;

public class BeiderMorseStringEncoder implements StringEncoder {

    private PhoneticEngine engine = new PhoneticEngine(
            NameType.GENERIC,
            RuleType.APPROX,
            true);

    public BeiderMorseStringEncoder() {
    }

    public NameType getNameType() {
        return engine.getNameType();
    }

    public RuleType getRuleType() {
        return engine.getRuleType();
    }

    public boolean isConcat() {
        return engine.isConcat();
    }

    public void setConcat(boolean concat) {
        // Max phonemes is carried over from the old engine, so changing one setting never resets
        // the others.
        engine = new PhoneticEngine(engine.getNameType(), engine.getRuleType(), concat, engine.getMaxPhonemes());
    }

    @Override
    public String encode(String source)
            throws EncoderException {
        if (source == null) {
            // A null string passes through as null instead of failing.
            return null;
        }

        return engine.encode(source);
    }

    @Override
    public Object encode(Object source)
            throws EncoderException {
        // This also rejects null, since null is not an instance of String.
        if (!(source instanceof String)) {
            throw new EncoderException("BeiderMorseEncoder encode parameter is not of type String");
        }

        return encode((String) source);
    }

    public void setNameType(NameType nameType) {
        engine = new PhoneticEngine(nameType, engine.getRuleType(), engine.isConcat(), engine.getMaxPhonemes());
    }

    public void setRuleType(RuleType ruleType) {
        engine = new PhoneticEngine(engine.getNameType(), ruleType, engine.isConcat(), engine.getMaxPhonemes());
    }

    public void setMaxPhonemes(int maxPhonemes) {
        engine = new PhoneticEngine(
                engine.getNameType(), engine.getRuleType(), engine.isConcat(), maxPhonemes);
    }
}
