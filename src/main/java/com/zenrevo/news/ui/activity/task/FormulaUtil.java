/*
 * Builds a random one-step quiz as eight strings: the two operands and the operator, the correct
 * answer, three wrong answers (one above, two above and one below the correct one) and the display
 * text. For example, 47 - 8 gives 39, with 40, 41 and 38 as the wrong answers.
 */
package com.zenrevo.news.ui.activity.task;

import java.util.Random;

public class FormulaUtil {
	public static String[] createFormula() {
		String[] formula = new String[8];
		Random ra = new Random();
		//生成随机数字10-89
		int num = ra.nextInt(80) + 10;
		//生成1-9的随机运算数
		int stra = ra.nextInt(9) + 1;
		//生成的数字在0，和1之间
		int d = ra.nextInt(2);
		// d is 0 or 1, so one case always fills the array. Because num is 10–89 and stra is 1–9,
		// differences fall between 1 and 88 and sums between 11 and 98.
		switch (d) {
			case 0:
				formula[0] = num + "";
				formula[1] = " + ";
				formula[2] = stra + "";
				//正确答案的位置
				formula[3] = (num + stra) + "";
				//错误答案的位置
				formula[4] = (num + stra + 1) + "";
				formula[5] = (num + stra + 2) + "";
				formula[6] = (num + stra - 1) + "";
				//算式的位置
				formula[7] = num + " + " + stra + " =";
				break;
			case 1:
				formula[0] = num + "";
				formula[1] = " - ";
				formula[2] = stra + "";
				int ss = num - stra;
				//正确答案的位置
				formula[3] = ss + "";
				//错误答案的位置
				formula[4] = (ss + 1) + "";
				formula[5] = (ss + 2) + "";
				formula[6] = (ss - 1) + "";
				//算式的位置
				formula[7] = num + " - " + stra + " =";
				break;
		}
		return formula;
	}

}
