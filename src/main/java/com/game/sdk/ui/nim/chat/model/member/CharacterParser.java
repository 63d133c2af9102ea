package com.game.sdk.ui.nim.chat.model.member;

/**
 * 转换汉字为拼音的类（拼音由 PinyinHelper 完成）
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
