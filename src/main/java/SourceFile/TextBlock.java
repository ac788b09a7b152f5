/*
 * Page element holding text at a level; the constructor accepts only levels 1 to 3 and throws
 * IllegalArgumentException for anything else.
 */
package SourceFile;

public final class TextBlock extends PageElement {

    public String text;
    public int level;

    public TextBlock(String text, int level) {
        this.text = text;
        // 1: first level heading, 2: second level heading, 3: normal text
        if (level != 1 && level != 2
                && level != 3) {
            throw new IllegalArgumentException(
                    "type must be one of FIRST_LEVEL_HEADING, SECOND_LEVEL_HEADING and NORMAL_TEXT");
        }
        this.level = level;
    }

}
