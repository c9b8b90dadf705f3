/*
 * The four choices for a long tap on a word.
 */
package reader.ui.control;

/**
 * What a long tap on a word does.
 */
public enum WordTappingAction {
    doNothing,
    selectSingleWord,
    startSelecting,
    openDictionary
}
