/*
 * Keeps per-question test scores in a 6000-byte array that mirrors a private file named "saved",
 * and keeps a serialized set of wrongly answered questions in a private file named "incorrect".
 * The constructor loads the array. Each setter changes one or more bytes and then rewrites the
 * whole file, so memory and disk stay in step. Slot testnum*1000 + questionnum holds a score from
 * 0 to 10, or -1 for none, and slots 5001 to 5003 hold a ranked top three of millionaire results.
 * Static helpers read display preferences, show dialogs and pass an ad consent choice on.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TreeSet;

public class Utils {
	
	/**
	 * Used for every file open, database listing and toast this instance makes.
	 */
	Context context;
	/**
	 * One byte per slot, with -1 meaning empty; test 2 question 7 lives at index 2007.
	 */
	private byte[] saved;
	
	Utils(Context context) {
		this.context = context;
		// Loading here means every getter sees the file's contents from the start.
		readSaved();
	}
	
	public void readSaved() {
		// Filling with -1 first means slots past the end of a short file read as empty. If the
		// file is missing, the exception is printed and all slots stay empty.
		saved = new byte[6000];
		for(int i=0; i < saved.length; i++) {
			saved[i] = -1;
		}
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("saved");
			fis.read(saved);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds a debug string of the app's database names and never touches the scores; databases a
	 * and b give "there is 2 files. a/b/".
	 */
	public String isSomethingSaved() {
		String str;
		String[] listFiles = context.databaseList();
		str = "there is " + listFiles.length + " files. ";
		for(int i=0; i < listFiles.length; i++) {
			str += listFiles[i] + "/";
		}
		return str;
	}
	
	public void writeSaved() {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces the file, and all 6000 bytes are written each time.
			fos = context.openFileOutput("saved", Context.MODE_PRIVATE);
			fos.write(saved);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setScore(int testnum, int questionnum, int score) {
		// Each score reaches the file before the method returns, because writeSaved runs on every
		// call.
		saved[testnum*1000 + questionnum] = (byte)score;
		writeSaved();
	}
	
	public String getScore(int testnum, int questionnum) {
		byte s = saved[testnum*1000 + questionnum];
		// -1 is the empty marker left by readSaved and deleteScore.
		if(s == -1) return "(not yet score)";
		return "LAST SCORE: <b>" + s + "/10</b>";
	}
	
	public int getScoreInt(int testnum, int questionnum) {
		return saved[testnum*1000 + questionnum];
	}
	
	public int getTextColor(int testnum, int questionnum) {
		int s = saved[testnum*1000 + questionnum];
		// Indexed by score: 0 to 6 share the first colour, 7 to 9 the second and 10 the third, so
		// score 8 picks the second colour.
		int[] scoreColors = new int[] {
				0xFFFFCDD2, 0xFFFFCDD2, 0xFFFFCDD2, 0xFFFFCDD2, 0xFFFFCDD2, 0xFFFFCDD2, 0xFFFFCDD2,
				0xFFFFECB3, 0xFFFFECB3, 0xFFFFECB3,
				0xFFC8E6C9 };
		// Checked before indexing, since -1 is no valid index; empty slots get their own colour.
		if(s == -1) return 0xFF9E9E9E;
		return scoreColors[s];
	}
	
	public int getImageScoreSrc(int testnum, int questionnum) {
		int s = saved[testnum*1000 + questionnum];
		// Same bands as getTextColor: red for 0 to 6, yellow for 7 to 9 and green for 10.
		int[] scoreIcon = new int[] {
		      R.drawable.icon_score_red, R.drawable.icon_score_red, R.drawable.icon_score_red, R.drawable.icon_score_red, R.drawable.icon_score_red, R.drawable.icon_score_red, R.drawable.icon_score_red,
		      R.drawable.icon_score_yellow, R.drawable.icon_score_yellow, R.drawable.icon_score_yellow, R.drawable.icon_score_green
		    };
		if(s == -1) return R.drawable.icon_score_empty;
		return scoreIcon[s];
	}
	
	/**
	 * The number of names Const returns for the set: its tests are numbered 1 to this.
	 */
	public int getLength(int testset) {
		return Const.getTestNamesLang(testset).length;
	}
	
	/**
	 * Set 5 is the sum of sets 0 to 4. For the others the loop covers q = 1 to length. With 12
	 * names, length is 12 and tests 1 to 12 are counted.
	 */
	public int getScore10(int testset) {
		int result = 0;
		if(testset == 5) {
			result = 
				getScore10(0) +
				getScore10(1) +
				getScore10(2) +
				getScore10(3) +
				getScore10(4);
			return result;
		}
		int length = getLength(testset);
		for(int q=1; q <= length; q++) {
			// Only perfect scores count.
			if(saved[testset*1000 + q] == 10)
				result += 1;
		}
		return result;
	}
	
	public int getScore7_9(int testset) {
		int result = 0;
		if(testset == 5) {
			result = 
				getScore7_9(0) +
				getScore7_9(1) +
				getScore7_9(2) +
				getScore7_9(3) +
				getScore7_9(4);
			return result;
		}
		int length = getLength(testset);
		for(int q=1; q <= length; q++) {
			// Counts scores 7, 8 and 9, the yellow band.
			if(saved[testset*1000 + q] < 10 && saved[testset*1000 + q] > 6)
				result += 1;
		}
		return result;
	}
	
	public int getScore0_6(int testset) {
		int result = 0;
		if(testset == 5) {
			result = 
				getScore0_6(0) +
				getScore0_6(1) +
				getScore0_6(2) +
				getScore0_6(3) +
				getScore0_6(4);
			return result;
		}
		int length = getLength(testset);
		for(int q=1; q <= length; q++) {
			// The > -1 test keeps empty slots out, since -1 is also below 7.
			if(saved[testset*1000 + q] < 7 && saved[testset*1000 + q] > -1)
				result += 1;
		}
		return result;
	}
	
	public int getScoreEmpty(int testset) {
		int result = 0;
		if(testset == 5) {
			result = 
				getScoreEmpty(0) +
				getScoreEmpty(1) +
				getScoreEmpty(2) +
				getScoreEmpty(3) +
				getScoreEmpty(4);
			return result;
		}
		int length = getLength(testset);
		for(int q=1; q <= length; q++) {
			// For stored values from -1 to 10, exactly one of the four counters counts each slot,
			// so their results for one set add up to getLength.
			if(saved[testset*1000 + q] == -1)
				result += 1;
		}
		return result;
	}
	
	/**
	 * Inserts result into a descending top three; ties go below the equal entry. With 2, 1, -1
	 * stored, a result of 3 gives 3, 2, 1, and a result of 1 gives 2, 1, 1.
	 */
	public void writeMillionaireScore(int result) {
        byte ret = (byte) result;
        if(ret > saved[5001]) {
            // Shifts from the bottom up so each value is copied before its slot is overwritten.
            saved[5003] = saved[5002];
            saved[5002] = saved[5001];
            saved[5001] = ret;
        } else if(ret > saved[5002]) {
            saved[5003] = saved[5002];
            saved[5002] = ret;
        } else if(ret > saved[5003]) {
            saved[5003] = ret;
        }
		writeSaved();
	}
	
	public String getMillionaireScore() {
        String result = "not yet score";
        // Values above 3 are set to 0 in memory so they index inside the four-entry prizes table.
        if(saved[5001] > 3) saved[5001] = 0;
        if(saved[5002] > 3) saved[5002] = 0;
        if(saved[5003] > 3) saved[5003] = 0;
        // Maps prize levels 0 to 3 to dollar amounts.
        int[] prizes = {0, 1000, 32000, 1000000};
        // Empty slots are skipped; a stored level of 2 in first place gives "1. $32000\n".
        if(saved[5001] >= 0)
            result = "1. $"+prizes[saved[5001]]+"\n";
        if(saved[5002] >= 0)
            result += "2. $"+prizes[saved[5002]]+"\n";
        if(saved[5003] >= 0)
            result += "3. $"+prizes[saved[5003]]+"\n";
		return result;
	}
	
	/**
	 * Clears every slot, millionaire results included, and replaces the "incorrect" file with an
	 * empty set.
	 */
	public void deleteScore() {
		for(int i=0; i < saved.length; i++) {
			saved[i] = -1;
		}
		writeSaved();
		try {
	         // Writing an empty set keeps the file readable by readIncorrect afterwards.
	         FileOutputStream fileOut = context.openFileOutput("incorrect", Context.MODE_PRIVATE);
	         ObjectOutputStream out = new ObjectOutputStream(fileOut);
	         TreeSet<Incorrect> incorrects = new TreeSet<Incorrect>();
	         out.writeObject(incorrects);
	         out.close();
	         fileOut.close();
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	}
	
	public static TreeSet<Incorrect> readIncorrect(Context context) {
        // Starting from an empty set means a missing or unreadable file yields an empty set rather
        // than null.
        TreeSet<Incorrect> incorrects = new TreeSet<Incorrect>();
         try {
	         FileInputStream fileIn = context.openFileInput("incorrect");
	         ObjectInputStream in = new ObjectInputStream(fileIn);
	         // The file holds the TreeSet that saveIncorrect or deleteScore serialized.
	         incorrects = (TreeSet<Incorrect>) in.readObject();
	         in.close();
	         fileIn.close();
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
         for (Incorrect incorrect : incorrects) {
        	    Log.d("incorrect", incorrect.type + ", " + incorrect.test + ", " + incorrect.question);
        }
         return incorrects;
	}
	
	public static void writeIncorrect(Context context, TestSet testset) {
		// Read-modify-write: loads the whole set, updates one test's ten entries and saves it
		// back. Entries are keyed by type, test and question index 0 to 9.
		TreeSet<Incorrect> incorrects = readIncorrect(context);
		// Expects ten questions in the set.
		for (int i=0; i < 10; i++) {
			Incorrect incorrect = new Incorrect(testset.getType(), testset.getTest(), i);
			Question question = testset.getQuestions().get(i);
			// A right answer removes the entry and a wrong one adds it. Being a TreeSet, repeated
			// misses leave one entry, found through Incorrect's ordering.
			if(question.getCorrect().equals(question.getAnswer()))
				incorrects.remove(incorrect);
			else
				incorrects.add(incorrect);
		}
		saveIncorrect(context, incorrects);
	}
	
	/**
	 * The same for the older screens, which pass the option indexes: a question counts as right
	 * when its answer index equals its correct index.
	 */
	public static void writeIncorrect(Context context, int type, int test, int[] correct, int[] answer) {
		TreeSet<Incorrect> incorrects = readIncorrect(context);
		for (int i=0; i < 10; i++) {
			Incorrect incorrect = new Incorrect(type, test, i);
			if(correct[i] == answer[i])
				incorrects.remove(incorrect);
			else
				incorrects.add(incorrect);
		}
		saveIncorrect(context, incorrects);
	}
	
	/**
	 * Replaces the whole "incorrect" file. On an exception the stack trace is printed and nothing
	 * is rethrown.
	 */
	private static void saveIncorrect(Context context, TreeSet<Incorrect> incorrects) {
	     try {
	         FileOutputStream fileOut = context.openFileOutput("incorrect", Context.MODE_PRIVATE);
	         ObjectOutputStream out = new ObjectOutputStream(fileOut);
	         out.writeObject(incorrects);
	         out.close();
	         fileOut.close();
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	}
	
	/**
	 * The older version's display preferences in "pref": "inverse" for dark text on a light page,
	 * "largeFont" for the large font. Both are off by default.
	 */
	public static boolean isInverse(Context context) {
		return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("inverse", false);
	}
	
	public static boolean isLarge(Context context) {
		return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("largeFont", false);
	}
	
	/**
	 * Must run before setContentView. The dark theme is the default, the light one the inverse.
	 */
	public static void setTheme(Activity activity) {
		activity.setTheme(isInverse(activity) ? android.R.style.Theme_Holo_Light : android.R.style.Theme_Holo);
	}
	
	/**
	 * Text colour that suits the theme setTheme picks.
	 */
	public static int getColor(Context context) {
		return isInverse(context) ? Color.BLACK : Color.WHITE;
	}
	
	/**
	 * Uses the context given at construction; duration is a Toast duration constant.
	 */
	public void showToast(boolean show, String message, int duration) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}
	
	public static void showDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must contain a TextView with id message, which receives msg.
		dialog.setContentView(R.layout.dialog);
		
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(msg);
		
		dialog.show();
	}
	
	public static void setUserConset(final Context context, ConsentStatus consentStatus) {
		final ConsentInformation consentInformation =
				ConsentInformation.getInstance(context);
		// The chosen status is stored locally before the update request is sent.
		consentInformation.setConsentStatus(consentStatus);
		String[] publisherId = {"pub-0000000000000000"};
		// The callbacks only log and, on success, show a toast on the given context.
		consentInformation.requestConsentInfoUpdate(publisherId, new ConsentInfoUpdateListener() {

			@Override
			public void onConsentInfoUpdated(
					ConsentStatus consentStatus) {
				Log.d("consentStatus", consentStatus.toString());
				// Logs whether the request location is in the EEA or unknown.
				Log.d("consentStatus", "" + consentInformation.isRequestLocationInEeaOrUnknown());
				Toast.makeText(context, "Ads settings updated!",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				Log.d("consentStatus error", errorDescription);
			}

		});
	}
}
