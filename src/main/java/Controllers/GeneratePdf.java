package Controllers;

import android.os.Environment;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes a garden's report as a PDF into "Farmers Diary/Reports" under the external storage
 * directory: the garden type, the activities table, the sales table and the two totals.
 */
public class GeneratePdf {

    /**
     * Index 0 of every list is its heading row, except ALsoldto, which holds only the buyers, so
     * buyer i-1 belongs to sale row i. Runs off the main thread; a failure is printed and leaves
     * no file behind.
     */
    public void generatePdf(ArrayList<String> actiDa, ArrayList<String> actiCo, ArrayList<String> aTCost, String specificType,
                            BigDecimal totalACost, BigDecimal totalSCost, ArrayList<String> ALsaleDate, ArrayList<String> ALquantity,
                            ArrayList<String> ALper, ArrayList<String> ALtotal, ArrayList<String> theActivityAL, ArrayList<String> ALsoldto) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Farmers Diary/Reports");
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The stamp is to the second, so two reports of one garden made in the same second share a
        // name.
        File pdf = new File(folder, specificType + "_" + stamp + ".pdf");

        Document document = new Document();
        try {
            // The writer must be attached before open, or the document has nothing to write into.
            PdfWriter.getInstance(document, new FileOutputStream(pdf));
            document.open();
            document.add(new Paragraph("My " + specificType + " Garden Report"));

            document.add(new Paragraph("Activities"));
            PdfPTable activities = new PdfPTable(4);
            // actiDa sets the row count, so theActivityAL, actiCo and aTCost must be at least as
            // long.
            for (int i = 0; i < actiDa.size(); i++) {
                activities.addCell(actiDa.get(i));
                activities.addCell(theActivityAL.get(i));
                activities.addCell(actiCo.get(i));
                activities.addCell(aTCost.get(i));
            }
            document.add(activities);
            document.add(new Paragraph("Total spending: " + totalACost));

            document.add(new Paragraph("Sales"));
            PdfPTable sales = new PdfPTable(5);
            for (int i = 0; i < ALsaleDate.size(); i++) {
                sales.addCell(ALsaleDate.get(i));
                sales.addCell(ALquantity.get(i));
                sales.addCell(ALper.get(i));
                sales.addCell(ALtotal.get(i));
                // The buyer list has no heading, so it is read one behind: sale row 3 takes buyer
                // 2.
                sales.addCell(i == 0 ? "Sold to" : ALsoldto.get(i - 1));
            }
            document.add(sales);
            document.add(new Paragraph("Total sales: " + totalSCost));
            // The PDF is complete only after close.
            document.close();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            // A report that failed partway is removed, not left in the folder.
            pdf.delete();
        }
    }
}
