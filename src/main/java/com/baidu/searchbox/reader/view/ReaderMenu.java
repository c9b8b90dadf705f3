/*
 * Names which panel MainMenuView shows; its showMenu and tool bar toggles switch on these values.
 */
package com.baidu.searchbox.reader.view;

/**
 * The parts of the main menu: its tool bar, the brightness panel and the settings panel.
 */
public enum ReaderMenu {
    MAIN,
    BRIGHTNESS,
    SETTINGS
}
