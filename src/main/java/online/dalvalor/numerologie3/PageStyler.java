package online.dalvalor.numerologie3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

class PageStyler {

    /**
     * Used only to read string resources: the note, background, liste and texte colors.
     */
    private final Context context;

    // taille de la police en points
    private int fontSize;
    // taille de la police des paragraphes
    private int textFontSize;
    // taille de la police des titres
    private int subTitleFontSize;
    // marge intérieure gauche et droite des paragraphes, en px
    private int padding;
    // largeur marge de la page
    private int margin;

    /**
     * Screen width in density-independent pixels, truncated to an int by the cast in the
     * constructor.
     */
    private final int widthDp;

    // réglages pour chaque paragraphe et taille de police
    public PageStyler(Context context, DisplayMetrics metrics) {
        this.context = context;

        int widthPixels = metrics.widthPixels;
        // Example: 1080 px wide at density 2.75 gives 392.7, truncated to 392 dp.
        widthDp = (int) (widthPixels / metrics.density);

        // fontSize en points
        // --- HD 2K
        if (widthPixels >= 2000) {
            fontSize = 17;
            textFontSize = fontSize - 1;
            subTitleFontSize = 20;
            padding = 50;
            margin=25;
        // --- HD
        } else if (widthPixels >= 1600) {
            fontSize = 16;
            textFontSize = fontSize - 1;
            subTitleFontSize = 18;
            padding = 40;
            margin=20;
        // --- tablette
        } else if (widthDp >= 800) {
            fontSize = 13;
            textFontSize = fontSize - 1;
            subTitleFontSize = 14;
            padding = 12;
            margin=9;
        } else if (widthDp >= 700) {
            fontSize = 12;
            textFontSize = fontSize - 1;
            subTitleFontSize = 13;
            padding = 11;
            margin=9;
        } else if (widthDp >= 500) {
            fontSize = 11;
            textFontSize = fontSize - 1;
            subTitleFontSize = 12;
            padding = 10;
            margin=8;
        // --- téléphone
        } else {
            fontSize = 10;
            textFontSize = fontSize;
            subTitleFontSize = 11;
            padding = 9;
            margin=8;
        }
        Log.i("PRM","metrics.density "+metrics.density
                +" xdpi "+metrics.xdpi
                +"  ydpi "+metrics.ydpi
                +" largeur "+widthDp);

        Log.i("PRM", "metrics.widthPixels = " + metrics.widthPixels
                + "   fontSize " + fontSize+" fontTexte "+textFontSize
                + " fontSubTitle "+ subTitleFontSize);
        // Must run last, because its formats read fontSize, padding and margin, which the branches
        // above have just set.
        buildInlineStyles();
    }

    /*
     * Feuille de style de la page : polices, corps de page, classes
     * de paragraphes (<P>), listes, citations et titres.
     */
    private String buildStyleSheet() {
        // The note and background strings go into the CSS unescaped, so these resources must hold
        // valid CSS color values.
        String note = context.getResources().getString(R.string.note);
        String background = context.getResources().getString(R.string.background);
        StringBuilder sb = new StringBuilder();
        // Numbers formatted with String.format use Locale.ENGLISH, so the CSS always gets ASCII
        // digits whatever the device locale.
        sb.append("" +
                "<style type='text/css' media='screen'>\n" +
                // police de titre
                "@font-face { font-family:'stencil'; src:url(file:///android_asset/fonts/stencil.ttf) format('truetype'); }\n" +
                // police des paragraphes
                "@font-face { font-family:'century'; src:url(file:///android_asset/fonts/century.ttf) format('truetype'); }\n")
                .append(String.format(Locale.ENGLISH,"body { margin:%dpx 10px 15px 10px; padding:0px; font-family:'century', serif; color:%s; background-color:%s; font-size:%dpt;}\n", margin, note, background, fontSize))

                .append("P.txt { font-family:'century', serif; text-align:justify; color: lightcyan; padding-left:"+padding+"px; padding-right:"+padding+"px; font-size:"+textFontSize+"pt; font-weight:300 }\n")
                .append("P { font-family:'century', serif; text-align:justify; color:lightblue; padding-left:"+padding+"px; padding-right:"+padding+"px; font-size:"+textFontSize+"pt; }\n")
                .append("P.intro { font-family:'century', serif; text-align: justify; color: lightblue; padding-left:"+padding+"px; padding-right:"+padding+"px; font-size:"+textFontSize+"pt; font-style:italic }\n")
                .append("P.avertir { font-family:'century', serif; text-align: left; color: lightblue; padding-left:"+padding+"px; padding-right:"+padding+"px; font-size:"+(textFontSize*115/100)+"pt; font-style:italic ; font-weight:400}\n")

                .append("LI { font-family:'century', serif; font-size:"+textFontSize+"pt; font-weight:300; color:lightcyan }\n")
                .append("blockquote.in { font-family:'century', serif; margin-left:3%; border-left:5px solid lightblue; text-align:left; color:lightblue; padding-left:10px; padding-right:10px; font-size: "+textFontSize+"pt; font-style:italic;}\n")
                // titres
                .append(String.format(Locale.ENGLISH,"H2 { font-family:stencil; font-size:%dpt; text-align:center; color:lightyellow; font-variant:small-caps; font-weight:300; }\n", subTitleFontSize*115/100))
                .append(String.format(Locale.ENGLISH,"H3 { font-family:stencil; font-size:%dpt; text-align:center; color:gold; font-variant:small-caps; margin-top:12px; margin-bottom:5px; font-weight:300; }\n", subTitleFontSize))
                .append(String.format(Locale.ENGLISH,"H4 { font-family:'century', serif; font-size:%dpt; text-align:center; color:lightcoral; margin-top:8px; margin-bottom:1px; font-weight:350; }\n", subTitleFontSize*94/100))
                .append(String.format(Locale.ENGLISH,"H5 { font-family:'century', serif; font-size:%dpt; text-align:center; color:lightpink; margin-top:4px; margin-bottom:0px; font-weight:350; }\n", subTitleFontSize*90/100))
                .append("</style>");
        // Scaled sizes use integer arithmetic and round down. With a subtitle size of 11 (phone),
        // H2 gets 11*115/100 = 12 pt, H4 gets 11*94/100 = 10 pt and H5 gets 9 pt. With a text size
        // of 10, P.avertir gets 11 pt.
        return sb.toString();
    }

    /**
     * Builds inline style attributes for chapters, signature, citation, list and paragraph from
     * the sizes set in the constructor. Each format reuses the same local variable.
     */
    private void buildInlineStyles() {
        // for Chapters
        String style = String.format(Locale.ENGLISH, " style=" +
                        "'font-size:%dpt; color:%s; text-align:justify; padding-bottom:10px; line-height:120%%'",
                fontSize, "lightcyan");

        // style de la signature en italique
        String note = context.getResources().getString(R.string.note);
        // The signature size is fontSize*86/100, rounded down: 10 gives 8 pt and 17 gives 14 pt.
        style = String.format(Locale.ENGLISH, " style=" +
                        "'font-size:%dpt; font-style:italic; font-weight:500; color:%s; text-align:right; padding-bottom:4px'",
                (fontSize*86/100), note);

        // for citation
        style = String.format(Locale.ENGLISH, " style=\"font-family: MirorFont; font-size:%dpt; color:%s; " +
                        "font-style: italic; text-align:justify; padding-bottom:%dpx\"",
                fontSize, "lightcyan", padding);

        // for list
        String liste = context.getResources().getString(R.string.liste);
        // The list indent is half the page margin in integer division, so a margin of 9 gives 4
        // px.
        style = String.format(Locale.ENGLISH, " style=" +
                        "'font-size:%dpt; color:%s; list-style-type: square; margin-left:%dpx'",
                fontSize, liste, margin/2);

        // for paragraphe
        String texte = context.getResources().getString(R.string.texte);
        // The height is one and a half times fontSize, rounded down: 10 gives 15 px and 13 gives
        // 19 px.
        style = String.format(Locale.ENGLISH, " style=\"font-family: MirorFont; font-size:%dpt; color:%s; " +
                        "text-align:left; padding-left: %dpx; height:%dpx\"",
                fontSize, texte, margin/2, fontSize*3/2);

    }


    /**
     * The style element sits inside head, before body opens, so the rules apply to all content the
     * caller appends.
     */
    public String getHtmlHeader() {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"+buildStyleSheet()+"</head><body>";
    }

}
