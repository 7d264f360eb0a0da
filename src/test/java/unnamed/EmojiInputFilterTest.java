/*
 * Tests EmojiInputFilter against an EmojiCompat whose metadata load is driven by hand. setUp
 * resets EmojiCompat with a loader that only stores its callback, so each test decides whether and
 * when loading fails or succeeds. On failure the filter returns the typed text object itself. On
 * success, text in a view that still has the filter is reprocessed on the main looper and gains an
 * EmojiSpan, while a view whose filter was removed keeps plain text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class EmojiInputFilterTest {
    /**
     * Three chars: a letter followed by one surrogate pair.
     */
    private static final String SMILE = "a\uD83D\uDE00";
    private EmojiCompat.MetadataRepoLoaderCallback loading;
    private Activity activity;

    @Before
    public void setUp() {
        // The stored callback lets each test finish loading itself, and reset replaces the shared
        // instance so every test starts unloaded.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> loading = callback) { });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A font holding just the emoji metadata table, with one emoji newer than this system.
     */
    private static MetadataRepo smileRepo() throws Exception {
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
        // The metadata lists a single codepoint in a single item.
        int codepoints = MetadataItem.createCodepointsVector(builder, new int[] {0x1F600});
        int item = MetadataItem.createMetadataItem(builder, 1, true, (short) 99, (short) 1, (short) 10, (short) 10, codepoints);
        builder.finish(MetadataList.createMetadataList(builder, 1, MetadataList.createListVector(builder, new int[] {item}), 0));
        byte[] metadata = builder.sizedByteArray();
        // The header writes below fill exactly 56 bytes (4+2+6, then four ints, then 12+4+4+4+4),
        // and the metadata follows them.
        ByteBuffer font = ByteBuffer.allocate(56 + metadata.length);
        font.putInt(0x00010000).putShort((short) 1).put(new byte[6]);
        font.putInt(0x6D657461).putInt(0).putInt(28).putInt(28 + metadata.length);
        font.put(new byte[12]).putInt(1).putInt(0x456D6A69).putInt(28).putInt(metadata.length);
        // The buffer is rewound so MetadataRepo.create reads from the start.
        font.put(metadata).position(0);
        return MetadataRepo.create(Typeface.DEFAULT, font);
    }

    /**
     * The filter is handed back through the one-element array so the test can call it directly
     * later.
     */
    private TextView filteredView(EmojiInputFilter[] filter) {
        TextView view = new TextView(activity);
        activity.setContentView(view);
        filter[0] = new EmojiInputFilter(view);
        view.setFilters(new InputFilter[] {filter[0]});
        return view;
    }

    @Test
    public void passesTextUnchangedWhenEmojiFailedToLoad() {
        loading.onFailed(new Exception("no font"));
        EmojiInputFilter filter = new EmojiInputFilter(new TextView(activity));
        CharSequence typed = SMILE;
        // assertSame requires the very same object back, not a copy with equal text.
        assertSame(typed, filter.filter(typed, 0, typed.length(), new SpannableString(""), 0, 0));
    }

    @Test
    public void reprocessesTheViewTextOnceEmojiHasLoaded() throws Exception {
        EmojiInputFilter[] filter = new EmojiInputFilter[1];
        TextView view = filteredView(filter);
        view.setText(SMILE);
        TextView dropped = new TextView(activity);
        activity.addContentView(dropped, new android.view.ViewGroup.LayoutParams(10, 10));
        // dropped gets its text while the filter is present, then loses the filter before loading
        // ends, so the reprocessing below must skip it.
        dropped.setFilters(new InputFilter[] {new EmojiInputFilter(dropped)});
        dropped.setText(SMILE);
        dropped.setFilters(new InputFilter[0]);
        assertEquals(SMILE, view.getText().toString());

        loading.onLoaded(smileRepo());
        // Runs the reprocessing that the load completion posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Spanned text = (Spanned) view.getText();
        assertEquals(1, text.getSpans(0, text.length(), EmojiSpan.class).length);
        assertEquals(SMILE, dropped.getText().toString());
        // The text is copied into a SpannableString before the span query; it holds no EmojiSpan.
        assertEquals(0, new SpannableString(dropped.getText()).getSpans(0, SMILE.length(), EmojiSpan.class).length);

        // typed once loaded: processed as it comes
        Spanned typed = (Spanned) filter[0].filter("b\uD83D\uDE00", 0, 3, new SpannableString("x"), 1, 1);
        // With dest "x" and the insertion at 1, the returned text is already spanned, with no
        // looper step needed.
        assertEquals(1, typed.getSpans(0, typed.length(), EmojiSpan.class).length);
    }
}
