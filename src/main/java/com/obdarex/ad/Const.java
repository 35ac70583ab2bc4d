package com.obdarex.ad;

/**
 * The test names of each type, each starting with its number: the name at index i is test i+1,
 * read from assets/<type>/<i+1>.xml.
 */
public class Const {

	private static final String[][] NAMES = {
		{
			"1. Present simple", "2. Present continuous", "3. Past simple", "4. Past continuous",
			"5. Present perfect", "6. Present perfect continuous", "7. Past perfect", "8. Future with will",
			"9. Going to", "10. Future continuous", "11. Future perfect", "12. Can and could", "13. Must and have to",
			"14. Should and ought to", "15. May and might", "16. Passive voice: present", "17. Passive voice: past",
			"18. First conditional", "19. Second conditional", "20. Third conditional", "21. Reported speech",
			"22. Reported questions", "23. Relative pronouns", "24. Articles: a and an", "25. Articles: the",
			"26. Countable and uncountable nouns", "27. Some and any", "28. Much, many and a lot of",
			"29. Few and little", "30. Comparatives", "31. Superlatives", "32. Adverbs of frequency",
			"33. Adverbs of manner", "34. Personal pronouns", "35. Possessive adjectives", "36. Reflexive pronouns",
			"37. Question tags", "38. Gerund or infinitive", "39. Used to", "40. Prepositions of time",
			"41. Prepositions of place", "42. Conjunctions", "43. There is and there are", "44. Irregular verbs",
			"45. Phrasal verbs with get", "46. Phrasal verbs with take", "47. Wish and if only", "48. Too and enough",
			"49. So and such", "50. Either and neither", "51. Both and all", "52. Each and every", "53. Quantifiers",
			"54. Indirect questions", "55. Causative have", "56. Make and do", "57. Say and tell",
			"58. Reading: the candidate", "59. Reading: the campaign", "60. Reading: election day",
			"61. Reading: the new member"
		},
		{
			"1. Family", "2. Food and drink", "3. Travel"
		},
		{
			"1. Phrasal verbs with up", "2. Phrasal verbs with out", "3. Phrasal verbs with off"
		},
		{
			"1. Idioms about money", "2. Idioms about time", "3. Idioms about people"
		},
		{
			"1. Verb forms", "2. Nouns and articles", "3. Prepositions"
		}
	};

	/**
	 * Types 0 to 4 give their own names. Type 5 gives the names of types 0 to 4 in order, and type
	 * 6 those of types 0 to 3.
	 */
	public static String[] getTestNamesLang(int type) {
		if (type < 5)
			return NAMES[type];
		int last = (type == 5) ? 4 : 3;
		int total = 0;
		for (int i = 0; i <= last; i++)
			total += NAMES[i].length;
		String[] all = new String[total];
		int k = 0;
		for (int i = 0; i <= last; i++)
			for (String name : NAMES[i])
				all[k++] = name;
		return all;
	}

	/**
	 * The number of tests of a type.
	 */
	public static int getSize(int type) {
		return NAMES[type].length;
	}

	/**
	 * Language codes for the "lang" preference; index 0 stands for the device's language.
	 */
	public static String[] getLanguages() {
		return new String[] { "", "de", "fr", "es", "it", "pt", "ru", "pl" };
	}
}
