/*
 * Drives the empty-state views of a list screen. bindViews finds the hint and team-snippets views
 * under a root view. setEmptyHintRes and setSearchQueryText supply the hint text resource and the
 * search label. updateVisibility then shows or hides the root and the team-snippets text, and
 * rewrites the hint and search label through updateHintText. Every step checks its view for null
 * and skips it, so calls made before bindViews or the setters quietly do nothing.
 */
package app.navigation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EmptyViewController {

    public final static class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion(null);

    public final static int SEARCH_HINT_SIZE = 8;
    /**
     * Null means the hint text is never rewritten; any other value is the string resource shown
     * when there is no keyword.
     */
    private Integer emptyHintRes;
    /**
     * A format string that takes the keyword as its single argument; in the formatted text, the
     * query begins right after the first apostrophe.
     */
    private final int defaultHintRes = R.string.empty_hint_search;
    private TextView gridEmptyHint;
    private View rootView;
    private TextView searchQueryText;
    private TextView teamSnippetsText;

    private final void updateHintText(boolean isInSearch, String keyWord) {
        // The hint is rewritten only when there is no keyword and a hint resource has been set.
        if (gridEmptyHint != null && TextUtils.isEmpty(keyWord) && emptyHintRes != null) {
            SpannableString spannableString = new SpannableString(
                    gridEmptyHint.getContext().getString(emptyHintRes.intValue()));
            String spannableStringToStringConversion = spannableString.toString();
            Intrinsics.checkNotNullExpressionValue(spannableStringToStringConversion, "toString(...)");

            // The first "+" in the hint is drawn as a green plus icon.
            if (StringsKt.contains(spannableStringToStringConversion, "+", false)) {
                String spannableStringToStringConversion1 = spannableString.toString();
                Intrinsics.checkNotNullExpressionValue(spannableStringToStringConversion1, "toString(...)");
                int startIndex = StringsKt.indexOf(spannableStringToStringConversion1, "+", 0, false);
                // The span covers just the one character at the first "+"; alignment 1 is
                // DynamicDrawableSpan.ALIGN_BASELINE and flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new ImageSpan(gridEmptyHint.getContext(), R.drawable.ic_green_plus_small_padding, 1), startIndex, startIndex + 1, 33);
            }

            gridEmptyHint.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
        if (this.searchQueryText != null) {
            // The label is shown only for a non-empty keyword during search; in every other case
            // it is set to GONE further down. 0 is View.VISIBLE and 8 is View.GONE.
            if (!TextUtils.isEmpty(keyWord) && isInSearch) {
                this.searchQueryText.setVisibility(0);
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.searchQueryText.getContext().getString(this.defaultHintRes, new Object[]{keyWord}));
                final String spannableStringToStringConversion2 = spannableStringBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(spannableStringToStringConversion2, "toString(...)");
                // The quoted query runs from the first apostrophe to the last character.
                final int qStartIndex = StringsKt.indexOf(spannableStringToStringConversion2, '\'', 0, false) + 1;
                final int qEndIndex = spannableStringBuilder.length() - 1;
                ForegroundColorSpan spanColorWhite = new ForegroundColorSpan(ContextCompat.getColor(
                        this.searchQueryText.getContext(),
                        R.color.md_theme_primary
                ));
                // The whole text gets the base color first, and then the query range gets the
                // primary theme color as a second span.
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(
                                this.searchQueryText.getContext(),
                                R.color.search_query_empty_view_text_color)),
                        0,
                        spannableStringBuilder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                spannableStringBuilder.setSpan(
                        spanColorWhite, qStartIndex, qEndIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                this.searchQueryText.setText(spannableStringBuilder,
                        TextView.BufferType.SPANNABLE);
                // Returning here keeps the label visible by skipping the GONE call below.
                return;
            }

            this.searchQueryText.setVisibility(8);
        }
    }

    public final void bindViews(View theRootView) {
        // A null root leaves the earlier hint and team-snippet references in place but sets
        // rootView to null, so updateVisibility then skips the root and the hint text.
        if (theRootView != null) {
            gridEmptyHint = (TextView) theRootView.findViewById(R.id.grid_empty_hint);
            teamSnippetsText = (TextView) theRootView.findViewById(R.id.no_team_snippets_text);
        }
        rootView = theRootView;
    }

    public final void setEmptyHintRes(Integer onsHint) {
        emptyHintRes = onsHint;
    }

    public final void setSearchQueryText(TextView searchText) {
        searchQueryText = searchText;
    }

    public final void updateVisibility(boolean inSearch, boolean isTeamSnippetsNeedBeEmpty, String searchKeyword) {
        View mainButton = rootView;

        if (mainButton != null) {
            // The root is visible only during a search with an empty keyword; for example, an
            // empty keyword shows it, while "ab" hides it.
            if (inSearch && TextUtils.isEmpty(searchKeyword)) {
                mainButton.setVisibility(0);
            } else {
                mainButton.setVisibility(8);
            }

            // Hint and label text are refreshed only when a root view is bound.
            updateHintText(inSearch, searchKeyword);
        }
        // When the flag is set, the team-snippets text follows the same rule as the root;
        // otherwise it is always hidden.
        if (isTeamSnippetsNeedBeEmpty) {
            View teamSnippets = teamSnippetsText;
            if (teamSnippets != null) {
                if (inSearch && TextUtils.isEmpty(searchKeyword)) {
                    teamSnippets.setVisibility(0);
                } else {
                    teamSnippets.setVisibility(8);
                }
            }
        } else {
            View teamSnippets = teamSnippetsText;
            if (teamSnippets != null) {
                teamSnippets.setVisibility(8);
            }
        }
    }
}
