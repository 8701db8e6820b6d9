/*
 * Evaluates a probability distribution at a value the user types, showing either the density (pdf)
 * or, when built as cumulative, the cdf together with 1-cdf as a percentage. In cumulative mode
 * the answer field is editable too, and a value typed there is turned back into x with the inverse
 * cdf. Every key event recomputes from the field it came from. The last field evaluated is
 * remembered so that setDist can redo the same calculation when the distribution changes.
 */
package simulacion.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;

public class PanelInverse extends JPanel implements KeyListener
{

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * QUESTION and ANSWER are the two values lastOne uses to name the field that was evaluated
	 * last.
	 */
	private static final int QUESTION=0;
	
	private static final int ANSWER=1;
	
	private boolean cumulative;
	
	private Distribution dist;
	
	private JTextField txtQuestion;
	
	private JTextField txtAnswer;
	
	private JLabel labOneMinusCdf;
	
	/**
	 * -1 means nothing to recompute; it is reset at the start of each key event and set again only
	 * after a successful evaluation.
	 */
	private int lastOne;
	
	public PanelInverse(boolean cumulative)
	{
	  labOneMinusCdf=new JLabel();
	  lastOne=-1;
		this.cumulative=cumulative;
		this.setLayout( new GridBagLayout( ) );
		txtQuestion=new JTextField( 8 );
		txtAnswer=new JTextField( 8 );
		txtQuestion.addKeyListener( this );
		txtAnswer.addKeyListener( this );
		GridBagConstraints c=new GridBagConstraints( );
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.CENTER;
		if(!cumulative)
			txtAnswer.setEditable( false );
		// The cumulative flag chooses the prefix label, whether the answer field can be edited and
		// whether the 1-cdf label is shown.
		this.add((!cumulative)?new JLabel("pdf("):new JLabel("cdf("), c );
		c.gridx++;
		this.add( txtQuestion, c );
		c.gridx++;
		this.add( new JLabel(") = "), c );
		c.gridx++;
		this.add( txtAnswer, c );
		if(cumulative)
		{
			c.gridx++;
			this.add(labOneMinusCdf, c);
		}
	}
	
	/**
	 * If no field was evaluated last, only the distribution is stored; otherwise the same
	 * calculation as in keyPressed runs again with the new distribution.
	 */
	public void setDist(Distribution dist)
	{
		this.dist=dist;
		
		if(lastOne==QUESTION)
		{
			if(!txtQuestion.getText( ).equals( "" ))
			{
				try{
					double q=Double.parseDouble( txtQuestion.getText( ) );
					if(cumulative)
					{
						// The cdf is rounded half-up to 6 decimals before 1-cdf is taken, so a cdf
						// of 0.975 gives "(1-cdf = 2.500 %)".
						BigDecimal cdf = (new BigDecimal( dist.cdf(q) + "" )).setScale( 6, RoundingMode.HALF_UP );
						txtAnswer.setText( cdf + "" );
						labOneMinusCdf.setText("     (1-cdf = "+(new BigDecimal("1").subtract(cdf, MathContext.DECIMAL128)).multiply( new BigDecimal("100"), MathContext.DECIMAL128 ).setScale( 3, RoundingMode.HALF_UP )+" %)");
					}
					else
					{
						// Any exception, including BigDecimal rejecting a NaN or infinite result,
						// clears the answer. A distribution of neither type leaves 0.0.
						double temp = 0.0;
						if(dist instanceof ContinuousDistribution)
							temp = ((ContinuousDistribution)dist).density(q);
						else
							if(dist instanceof DiscreteDistributionInt)
								temp = ((DiscreteDistributionInt)dist).prob( (new BigDecimal( q + "" )).setScale( 0, RoundingMode.HALF_UP ).intValue( ) );
						txtAnswer.setText( (new BigDecimal( temp + "" )).setScale( 6, RoundingMode.HALF_UP ) + "" );
					}
					lastOne=QUESTION;
				}
				catch(Exception ex)
				{
					txtAnswer.setText( "" );
				}
			}
			else
			{
				txtAnswer.setText( "" );
			}
		}
		else
			if(lastOne==ANSWER)
			{
				if(!txtAnswer.getText( ).equals( "" ))
				{
					try{
						double a=Double.parseDouble( txtAnswer.getText( ) );
						// The typed probability is taken as a fraction: 0.95 gives percentage
						// 95.0, so the label reads "(1-cdf = 5.000 %)".
						BigDecimal percentage=new BigDecimal(a*100+"");
						txtQuestion.setText( (new BigDecimal( dist.inverseF(a) + "" )).setScale( 6, RoundingMode.HALF_UP ) + "" );
						lastOne=ANSWER;
		        labOneMinusCdf.setText("     (1-cdf = "+(new BigDecimal("100").subtract(percentage, MathContext.DECIMAL128)).setScale( 3, RoundingMode.HALF_UP )+" %)");
					}
					catch(Exception ex)
					{
						txtQuestion.setText( "" );
					}
				}
				else
				{
					txtQuestion.setText( "" );
				}
			}
	}

	@Override
	public void keyPressed( KeyEvent e )
	{	
		Object source=e.getSource( );
		// In pdf mode the answer field is output only, so its key events are ignored.
		if(source==txtAnswer && !cumulative)
			return;
		// Clearing here means a failed parse leaves nothing for setDist to recompute.
		lastOne=-1;

		if(dist!=null)
		{

			if(source==txtAnswer)
			{
				if(!txtAnswer.getText( ).equals( "" ))
				{
					try{
						double a=Double.parseDouble( txtAnswer.getText( ) );
						BigDecimal percentage=new BigDecimal(a*100+"");
						txtQuestion.setText( (new BigDecimal( dist.inverseF(a) + "" )).setScale( 6, RoundingMode.HALF_UP ) + "" );
						lastOne=ANSWER;
	          labOneMinusCdf.setText("     (1-cdf = "+(new BigDecimal("100").subtract(percentage, MathContext.DECIMAL128)).setScale( 3, RoundingMode.HALF_UP )+" %)");	          
						}
					catch(Exception ex)
					{
						txtQuestion.setText( "" );
					}
				}
				else
				{
					txtQuestion.setText( "" );
				}	
			}
			else
				if(source==txtQuestion)
				{
					if(!txtQuestion.getText( ).equals( "" ))
					{
						try{
							double q=Double.parseDouble( txtQuestion.getText( ) );
							if(cumulative)
							{
								BigDecimal cdf = (new BigDecimal( dist.cdf(q) + "" )).setScale( 6, RoundingMode.HALF_UP );
								txtAnswer.setText( cdf + "" );
								labOneMinusCdf.setText("     (1-cdf = "+(new BigDecimal("1").subtract(cdf, MathContext.DECIMAL128)).multiply( new BigDecimal("100"), MathContext.DECIMAL128 ).setScale( 3, RoundingMode.HALF_UP )+" %)");
                
							}
							else
							{
								double temp = 0.0;
								if(dist instanceof ContinuousDistribution)
									temp = ((ContinuousDistribution)dist).density(q);
								else
									if(dist instanceof DiscreteDistributionInt)
										temp = ((DiscreteDistributionInt)dist).prob( (new BigDecimal( q + "" )).setScale( 0, RoundingMode.HALF_UP ).intValue( ) );
								txtAnswer.setText( (new BigDecimal( temp + "" )).setScale( 6, RoundingMode.HALF_UP ) + "" );
							}
							lastOne=QUESTION;
						}
						catch(Exception ex)
						{
							txtAnswer.setText( "" );
						}
					}
					else
					{
						txtAnswer.setText( "" );
					}
				}
		}
		else
		{ 
			// With no distribution yet, the typed field is only recorded, so the first setDist can
			// evaluate it.
			if(dist==null && source==txtQuestion)
			{
				lastOne=QUESTION;
			}
			else
				if(dist==null && source==txtAnswer)
				{
					lastOne=ANSWER;
				}
		}

	}

	@Override
	public void keyReleased( KeyEvent e )
	{
		// The key release and key typed handlers repeat the evaluation, so the result follows the
		// text as it is after the key takes effect.
		keyPressed( e );

	}

	@Override
	public void keyTyped( KeyEvent e )
	{
		keyPressed( e );
		
	} 

}
