/*
 * Turns LRC lyric text into parallel lists of millisecond timestamps and line texts, sorted by
 * time. parse adds any [offset:] value to each timestamp and groups texts by time, so after
 * sorting each timestamp pulls its own text. addLine inserts into both lists at one index to keep
 * them aligned. parse never clears the lists, so a second call adds to the earlier results.
 */
package com.fennofen.amped3.lyrics.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {
	private ArrayList<Long> times;
	private ArrayList<String> lines;
	private long offset;
	private HashMap<Long, ArrayList<String>> textByTime;

	public LrcParser() {
		offset = 0l;
		textByTime = new HashMap<Long, ArrayList<String>>();
		times = new ArrayList<Long>();
		lines = new ArrayList<String>();
	}

	public ArrayList<String> getLines() {
		return lines;
	}

	/**
	 * Clamps the index: an index past the end gives the last timestamp, and a negative index or an
	 * empty list gives 0.
	 */
	public long getTime(int index) {
		long ret = 0l;
		if (times.size() > 0) {
			if (index >= times.size())
				ret = times.get(times.size() - 1);
			else if (index >= 0)
				ret = times.get(index);
		}
		return ret;
	}

	/**
	 * Returns 0 on success, 1 for null or empty input, and 2 when parsing throws or yields no
	 * lines.
	 */
	public int parse(final String strLrc) {
		int ret = 0;
		if ((strLrc == null) || (strLrc.length() <= 0)) {
			ret = 1;
		} else {
			try {
				Pattern pOffset = Pattern.compile("\\[offset:(-?\\d+)\\]",
						Pattern.CASE_INSENSITIVE);
				Matcher mOffset = pOffset.matcher(strLrc);
				if (mOffset.find())
					offset = Long.valueOf(mOffset.group(1));

				String strTimeText = null;
				long time = 0;
				// The tag class also accepts brackets, so group(1) can span stacked tags such as
				// [00:10][00:20]; the inner loop then adds one entry per tag, each sharing the
				// text in group(2).
				Pattern pLyric = Pattern.compile(
						"(\\[[0-9:\\.\\[\\]]+\\])+(.*)", Pattern.UNIX_LINES);
				Pattern pTimeLabel = Pattern
						.compile("\\[(\\d+):([0-9\\.]+)\\]");
				Matcher mLyric = pLyric.matcher(strLrc);
				while (mLyric.find()) {
					Matcher mTimeLabel = pTimeLabel.matcher(mLyric.group(1));
					while (mTimeLabel.find()) {
						strTimeText = mLyric.group(2).trim();
						if (strTimeText.length() == 0) {
							strTimeText = "\n";
						}
						// For example, [01:02.50] gives 1*60000 + 2500 = 62500 ms, plus the
						// offset.
						time = Long.valueOf(mTimeLabel.group(1)) * 60 * 1000
								+ (long) (Float.valueOf(mTimeLabel.group(2)) * 1000) + offset;
						times.add(time);
						ArrayList<String> sameTime = textByTime.get(time);
						if (sameTime == null) {
							sameTime = new ArrayList<String>();
							textByTime.put(time, sameTime);
						}
						sameTime.add(strTimeText);
					}
				}

				Collections.sort(times);
				for (int i = 0; i < times.size(); i++) {
					// A repeated timestamp appears once per entry in times, so remove(0) hands out
					// its texts in the order they were found.
					lines.add(textByTime.get(times.get(i)).remove(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = 2;
			}
			if ((lines == null) || (lines.size() <= 0)) {
				ret = 2;
			}
		}
		return ret;
	}

	/**
	 * For example, 125000 gives 2 minutes and 5 seconds, shown as "02:05".
	 */
	public String formatTime(int ms) {
		if (ms < 0)
			ms = 0;
		int minutes = ms / 60000; // 分钟
		int seconds = (ms % 60000) / 1000; // 秒

		String ret = minutes < 10 ? ("0" + minutes) : ("" + minutes);
		ret += ":";
		ret += seconds < 10 ? ("0" + seconds) : ("" + seconds);
		return ret;
	}

	public int getLineCount() {
		return lines != null ? lines.size() : 0;
	}

	public void addLine(final int index, final Long time, final String line) {
		try {
			if ((index >= 0) && (line != null)) {
				times.add(index, time >= 0 ? time : 0l);
				lines.add(index, line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
